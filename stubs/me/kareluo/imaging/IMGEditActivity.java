/*
 * Stand-in for the image editor screen of Imaging (me.kareluo.imaging), which is not served:
 * written from the app's calls alone (activities/ImagePreviewActivity). It edits nothing: it saves
 * the image unchanged and returns at once.
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Image editor screen. Started with the extras "IMAGE_PATH" (the image to edit) and
 * "IMAGE_SAVE_PATH" (where the edited image goes); it copies the image there unchanged and
 * finishes with RESULT_OK, or with RESULT_CANCELED when the copy fails.
 */
public class IMGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        String savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        int result = RESULT_CANCELED;
        if (imagePath != null && savePath != null) {
            try {
                // Copies the image unedited, while Imaging's editor lets the user edit the image
                // first.
                Files.copy(new File(imagePath).toPath(), new File(savePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                result = RESULT_OK;
            } catch (IOException e) {
                Log.e("IMGEditActivity", "cannot save " + imagePath + " to " + savePath, e);
            }
        }
        setResult(result);
        finish();
    }
}
