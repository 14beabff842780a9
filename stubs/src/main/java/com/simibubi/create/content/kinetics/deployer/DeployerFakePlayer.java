// Stand-in for Create's DeployerFakePlayer: the player a deployer acts as; holds its item and its inventory.
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class DeployerFakePlayer extends Player {
    public static final UUID FALLBACK_ID = UUID.fromString("9e2faded-cafe-4ec2-c314-dad129ae971d");

    public DeployerFakePlayer(Level level) { super(level, FALLBACK_ID); }
}
