/*
 * Adapts the EventBus Logger interface to android.util.Log. It maps java.util.logging levels to
 * Android priorities and writes each message under the tag given at construction. A static probe
 * records once whether android.util.Log can be loaded, and isAndroidAvailable exposes the result.
 */
package logging.android;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

public class AndroidLogger implements Logger {
   private final String tag;
   private static final boolean androidAvailable;

   static {
      boolean mFoundAndroid = false;

      try {
         // Class.forName throws ClassNotFoundException when the class is absent, so the flag stays
         // false.
         Class.forName("android.util.Log");
         mFoundAndroid = true;
      } catch (ClassNotFoundException e) {
      }

      androidAvailable = mFoundAndroid;
   }

   public AndroidLogger(String tag) {
      this.tag = tag;
   }

   public static boolean isAndroidAvailable() {
      return androidAvailable;
   }

   /**
    * The thresholds follow java.util.logging values. Below 500 (FINER, FINEST) maps to 2, 500-799
    * (FINE, CONFIG) to 3, 800-899 (INFO) to 4, 900-999 (WARNING) to 5, and 1000 and up (SEVERE) to
    * 6. These are Android's VERBOSE, DEBUG, INFO, WARN and ERROR.
    */
   private int toAndroidPriority(Level level) {
       int intLevel = level.intValue();
      if (intLevel < 800) {
         if (intLevel < 500) {
            return 2;
         } else {
            return 3;
         }
      } else if (intLevel < 900) {
         return 4;
      } else {
         return intLevel < 1000 ? 5 : 6;
      }
   }

   @Override
   public void log(Level level, String msg, Throwable thrown) {
      // OFF has the highest level value, so without this check it would print at error priority.
      if (level != Level.OFF) {
          int pri = this.toAndroidPriority(level);
         // The stack trace goes after a newline in the same log entry.
         Log.println(pri, this.tag, msg + "\n" + Log.getStackTraceString(thrown));
      }

   }

   @Override
   public void log(Level level, String msg) {
      if (level != Level.OFF) {
          int pri = this.toAndroidPriority(level);
         Log.println(pri, this.tag, msg);
      }

   }
}
