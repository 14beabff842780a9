// Stand-in for JEI's ITextWidget: a block of text in a recipe's area.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.VerticalAlignment;

public interface ITextWidget {
    ITextWidget setTextAlignment(VerticalAlignment alignment);
}
