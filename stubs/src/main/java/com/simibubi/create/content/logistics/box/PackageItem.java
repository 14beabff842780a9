// Stand-in for Create's PackageItem: a cardboard package holding up to nine stacks, addressed by a string.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllDataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.regex.Pattern;

public class PackageItem extends Item {
    public PackageItem(Properties properties) { super(properties); }

    public static ItemStack containing(List<ItemStack> contents) {
        ItemStack box = new ItemStack(PackageStyles.ALL_BOXES.get(0));
        box.set(AllDataComponents.PACKAGE_CONTENTS, contents.stream().map(ItemStack::copy).toList());
        return box;
    }

    public static boolean isPackage(ItemStack stack) { return stack.getItem() instanceof PackageItem; }

    public static void addAddress(ItemStack box, String address) { box.set(AllDataComponents.PACKAGE_ADDRESS, address); }

    public static String getAddress(ItemStack box) { return box.getOrDefault(AllDataComponents.PACKAGE_ADDRESS, ""); }

    public static List<ItemStack> getContents(ItemStack box) { return box.getOrDefault(AllDataComponents.PACKAGE_CONTENTS, List.of()); }

    /** True when the address fits the pattern: case-insensitive, `*` standing for any text; a blank pattern fits only a blank address. */
    public static boolean matchAddress(String address, String pattern) {
        if (address.isBlank() || pattern.isBlank())
            return address.isBlank() && pattern.isBlank();
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (!regex.isEmpty())
                regex.append(".*");
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(address).matches();
    }
}
