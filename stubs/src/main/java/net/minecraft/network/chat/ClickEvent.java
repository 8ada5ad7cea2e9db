// Stand-in for Minecraft's ClickEvent (the later shape: one record a kind of action).
package net.minecraft.network.chat;

import java.net.URI;
import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public interface ClickEvent {
    enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD, CUSTOM }

    record OpenUrl(URI uri) implements ClickEvent {
    }

    record RunCommand(String command) implements ClickEvent {
    }

    record SuggestCommand(String command) implements ClickEvent {
    }

    record CopyToClipboard(String value) implements ClickEvent {
    }

    /** A mod's own action: the client sends the id and payload back to the server when clicked. */
    record Custom(Identifier id, Optional<Tag> payload) implements ClickEvent {
    }
}
