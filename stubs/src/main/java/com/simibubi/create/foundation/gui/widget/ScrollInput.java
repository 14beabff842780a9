// Stand-in for Create's ScrollInput: only the header colour of its tooltips is used here.
package com.simibubi.create.foundation.gui.widget;

public class ScrollInput {
    public static final int HEADER_RGB = 0x5391E1;
}
