/*
 * Holds drawable identifiers as public static int fields for other code to read by name. None is
 * final, so any code can reassign one; the class is abstract and declares nothing but these
 * fields.
 */
package app.res;

public abstract class DrawableResources {
    /**
     * Because these ints are not compile-time constants, readers fetch the field at use time
     * rather than inlining it, so a reassignment shows up everywhere.
     */
    public static int drawable7f0800d5 = 2131230933;
    public static int drawable7f0800d9 = 2131230937;
    public static int drawable7f080027 = 2131230759;
    public static int drawable7f080028 = 2131230760;
    public static int drawable7f080029 = 2131230761;
    public static int drawable7f08002c = 2131230764;
    public static int drawable7f08002d = 2131230765;
    public static int drawable7f08002f = 2131230767;
    public static int drawable7f080050 = 2131230800;
    public static int drawable7f08005a = 2131230810;
    public static int drawable7f08005b = 2131230811;
    public static int drawable7f08005d = 2131230813;
    public static int drawable7f080063 = 2131230819;
    public static int drawable7f08006f = 2131230831;
    public static int drawable7f080084 = 2131230852;
    public static int drawable7f0800a5 = 2131230885;
    public static int drawable7f0800a6 = 2131230886;
    public static int drawable7f0800a7 = 2131230887;
    public static int drawable7f0800a8 = 2131230888;
    public static int drawable7f0800a9 = 2131230889;
    public static int drawable7f0800aa = 2131230890;
    public static int drawable7f0800ab = 2131230891;
    public static int drawable7f0800ac = 2131230892;
    public static int drawable7f0800b0 = 2131230896;
    public static int drawable7f0800b4 = 2131230900;
    public static int drawable7f0800b7 = 2131230903;
    public static int drawable7f0800bd = 2131230909;
    public static int drawable7f0800be = 2131230910;

}
