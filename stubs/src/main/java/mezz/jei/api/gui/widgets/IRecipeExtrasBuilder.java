// Stand-in for JEI's IRecipeExtrasBuilder: adds widgets (text here) to a recipe's layout.
package mezz.jei.api.gui.widgets;

import net.minecraft.network.chat.FormattedText;

import java.util.List;

public interface IRecipeExtrasBuilder {
    ITextWidget addText(List<FormattedText> lines, int maxWidth, int maxHeight);
}
