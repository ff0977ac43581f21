// Stand-in for NeoForge's RegisterCommandsEvent: posted on the game bus when the server sets up its commands (no command system here).
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class RegisterCommandsEvent extends Event {
}
