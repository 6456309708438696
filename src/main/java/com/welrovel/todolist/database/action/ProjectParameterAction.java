package com.welrovel.todolist.database.action;

/**
 * Per-project view parameters.
 */
public class ProjectParameterAction {

    /**
     * The project's view mode: 0 list, 1 board, 2 card.
     */
    public static int getViewMode(long projectId) {
        // Read from ViewModeConfigAction, which keeps the mode per project id.
        return ViewModeConfigAction.getViewMode(projectId);
    }
}
