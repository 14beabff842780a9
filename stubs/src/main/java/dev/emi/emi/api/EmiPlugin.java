// Stand-in for EMI's EmiPlugin: a mod's EMI plugin, given EMI's registry to fill.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
