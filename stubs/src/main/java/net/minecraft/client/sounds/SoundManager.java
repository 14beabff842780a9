// Stand-in for Minecraft's SoundManager: nothing is heard; each sound played is kept in a list.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) { played.add(sound); }

    public List<SoundInstance> getPlayed() { return played; }
}
