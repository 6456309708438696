/*
 * Plain int constants with no logic. typeEleven and typeEleven2 both hold 11, so a switch or
 * lookup keyed on these values cannot tell them apart.
 */
package app.storage;

public class ThemeTypeCodes {
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeEleven = 11;
    public static final int typeTwelve = 12;
    public static final int typeSeven = 7;
    public static final int typeTen = 10;
    public static final int typeEleven2 = 11;
    public static final int typeThirteen = 13;
    public static final int typeFourteen = 14;
    public static final int typeFifteen = 15;
}
