/*
 * Manages the current user's FourQuadrants rows, one per level. findOrCreateQuadrant looks up the
 * row for a level and, when it is missing, saves a new one with that level as the only entry of
 * levelList and, for levels 0 to 3, a name from string resources. initDefaultQuadrants runs it for
 * levels 3 down to 0 and then resets each row. It overwrites the name and level lists and empties
 * the project, date, member and tag lists, so earlier changes to those fields are replaced.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.FourQuadrants;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class FourQuadrantsAction {

    public static FourQuadrants findOrCreateQuadrant(int level) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // The level is matched as a string argument; if several rows match, only the first is
        // used.
        FourQuadrants fourQuadrants = LitePal.where("userId = ? and level = ?",
                        userId + "", level + "")
                .findFirst(FourQuadrants.class);
        if (fourQuadrants == null) {
            fourQuadrants = new FourQuadrants();
            fourQuadrants.setLevel(level);
            fourQuadrants.setUserId(userId);
            List<Integer> levels = new ArrayList<>();
            levels.add(level);
            // Levels 3, 2, 1 and 0 each take their own string resource; any other level is saved
            // without a name set here.
            if (level == 3) {
                fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrants_high));
            } else if (level == 2) {
                fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrant_middle));
            } else if (level == 1) {
                fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrant_low));
            } else if (level == 0) {
                fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrant_no));
            }
            // The list holds only this level, so level 2 gives [2].
            fourQuadrants.setLevelList(levels);
            fourQuadrants.save();
        }
        return fourQuadrants;
    }

    public static void saveQuadrant(FourQuadrants fourQuadrants) {
        // LitePal's save() inserts an object that has not been stored and updates one that has, so
        // a fresh or a loaded quadrant can be passed.
        fourQuadrants.save();
    }

    public static void initDefaultQuadrants() {
        // Each block first ensures the row exists, then overwrites it and saves again, so a row
        // just created by findOrCreateQuadrant is written twice.
        FourQuadrants fourQuadrants = findOrCreateQuadrant(3);
        fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrants_high));
        fourQuadrants.setLevel(3);
        List<Integer> levels = new ArrayList<>();
        levels.add(3);
        fourQuadrants.setLevelList(levels);
        fourQuadrants.setProjectList(new ArrayList<>());
        fourQuadrants.setDateList(new ArrayList<>());
        fourQuadrants.setMemberList(new ArrayList<>());
        fourQuadrants.setTagList(new ArrayList<>());
        fourQuadrants.save();

        // Same reset for level 2, with a new list so the rows do not share one levelList instance.
        fourQuadrants = findOrCreateQuadrant(2);
        fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrant_middle));
        fourQuadrants.setLevel(2);
        levels = new ArrayList<>();
        levels.add(2);
        fourQuadrants.setLevelList(levels);
        fourQuadrants.setProjectList(new ArrayList<>());
        fourQuadrants.setDateList(new ArrayList<>());
        fourQuadrants.setMemberList(new ArrayList<>());
        fourQuadrants.setTagList(new ArrayList<>());
        fourQuadrants.save();

        fourQuadrants = findOrCreateQuadrant(1);
        fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrant_low));
        fourQuadrants.setLevel(1);
        levels = new ArrayList<>();
        levels.add(1);
        fourQuadrants.setLevelList(levels);
        fourQuadrants.setProjectList(new ArrayList<>());
        fourQuadrants.setDateList(new ArrayList<>());
        fourQuadrants.setMemberList(new ArrayList<>());
        fourQuadrants.setTagList(new ArrayList<>());
        fourQuadrants.save();

        // Level 0 comes last; after this call the current user has a row for each of 3, 2, 1 and
        // 0.
        fourQuadrants = findOrCreateQuadrant(0);
        fourQuadrants.setName(MyApplication.getInstance().getString(R.string.quadrant_no));
        fourQuadrants.setLevel(0);
        levels = new ArrayList<>();
        levels.add(0);
        fourQuadrants.setLevelList(levels);
        fourQuadrants.setProjectList(new ArrayList<>());
        fourQuadrants.setDateList(new ArrayList<>());
        fourQuadrants.setMemberList(new ArrayList<>());
        fourQuadrants.setTagList(new ArrayList<>());
        fourQuadrants.save();
    }

    /**
     * The quadrant of this priority level, created with its defaults when missing.
     */
    public static FourQuadrants getQuadrants(int level) {
        // Goes through findOrCreateQuadrant, so reading a missing level writes a new row.
        return findOrCreateQuadrant(level);
    }
}
