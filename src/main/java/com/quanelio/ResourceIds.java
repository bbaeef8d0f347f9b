package com.quanelio;

public final class ResourceIds {

    public static final class StyleableIds {
        public static final int[] barAttrs = {16843037, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
        public static final int[] ringAttrs = {2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
    }
}
