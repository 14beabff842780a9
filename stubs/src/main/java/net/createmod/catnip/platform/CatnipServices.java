// Stand-in for Catnip's CatnipServices: the platform services; here only the network helper.
package net.createmod.catnip.platform;

import net.createmod.catnip.platform.services.NetworkHelper;

public class CatnipServices {
    public static final NetworkHelper NETWORK = new NetworkHelper();
}
