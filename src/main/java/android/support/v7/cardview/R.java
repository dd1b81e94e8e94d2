package android.support.v7.cardview;

/**
 * Nested classes hold only int constants and one int array; nothing here keeps state or has
 * methods.
 */
public final class R {

    public static final class color {
        public static final int cardview_dark_background = 2131034151;
        public static final int cardview_light_background = 2131034152;
        public static final int cardview_shadow_end_color = 2131034153;
        public static final int cardview_shadow_start_color = 2131034154;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099722;
        public static final int cardview_default_elevation = 2131099723;
        public static final int cardview_default_radius = 2131099724;
    }

    public static final class style {
        public static final int Base_CardView = 2131623951;
        public static final int CardView = 2131624110;
        public static final int CardView_Dark = 2131624111;
        public static final int CardView_Light = 2131624112;
    }

    public static final class styleable {
        /**
         * Each CardView_* constant below is a position in this array, not a resource id:
         * CardView_android_minWidth is 0 and CardView_contentPaddingTop is 12, the last of its 13
         * entries. Reordering or resizing the array means renumbering them to match.
         */
        public static final int[] CardView = new int[]{16843071, 16843072, 2130903118, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
