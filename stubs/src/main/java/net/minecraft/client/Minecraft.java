// Stand-in for Minecraft's Minecraft: the one stand-in client, with its player, level, connection,
// open screen, font, item renderer, sound manager (sounds kept as a list) and the keys held down.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.HashSet;
import java.util.Set;

public class Minecraft {
    // GUI size of a 1280x720 window at GUI scale 3.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Font font = new Font();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundManager soundManager = new SoundManager();
    /** GLFW codes of the keys the player holds down. */
    public final Set<Integer> keysDown = new HashSet<>();
    public Player player;
    public Level level;
    public ClientPacketListener connection;
    public Screen screen;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Replaces the open screen (the old one is told it is removed) and initialises the new one. */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null) old.removed();
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public SoundManager getSoundManager() { return soundManager; }
}
