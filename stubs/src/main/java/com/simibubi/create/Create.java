// Stand-in for Create's main class: its mod id and the global logistics manager (the networks by frequency id).
package com.simibubi.create;

import com.simibubi.create.content.logistics.packagerLink.GlobalLogisticsManager;
import net.minecraft.resources.ResourceLocation;

public class Create {
    public static final String ID = "create";
    public static final GlobalLogisticsManager LOGISTICS = new GlobalLogisticsManager();

    public static ResourceLocation asResource(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }
}
