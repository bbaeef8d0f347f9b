/*
 * Holds attribute id arrays in the form Android's styled-attribute lookups take; each id's
 * position in its array is the index used to read that attribute back.
 */
package com.quanelio;

public final class ResourceIds {

    public static final class StyleableIds {
        public static final int[] barAttrs = {android.R.attr.scaleType, R.attr.corner_radius, R.attr.border_width, R.attr.border_color, R.attr.round_background, R.attr.is_oval};
        public static final int[] ringAttrs = {R.attr.ring_width, R.attr.ring_color, R.attr.ring_bg_color, R.attr.ring_max, R.attr.ring_start_angle};
    }
}
