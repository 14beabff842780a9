// Example start of the stand-in game: loads the mod as NeoForge would (printing what it registered) and runs the server for one second.
package net.neoforged.fml.loading;

public final class StandInGameMain {
    public static void main(String[] args) {
        StandInGame game = StandInGame.get();
        for (int i = 0; i < 20; i++) game.server().tickServer();
        System.out.println("Server ran " + game.server().getTickCount() + " ticks");
    }
}
