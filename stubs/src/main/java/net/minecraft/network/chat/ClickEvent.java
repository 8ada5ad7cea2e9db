// Stand-in for Minecraft's ClickEvent (the later shape: one record a kind of action).
package net.minecraft.network.chat;

import java.net.URI;
import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public interface ClickEvent {
    Action action();

    enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD, CUSTOM }

    record OpenUrl(URI uri) implements ClickEvent {
        @Override public Action action() { return Action.OPEN_URL; }
    }

    record OpenFile(String path) implements ClickEvent {
        @Override public Action action() { return Action.OPEN_FILE; }
    }

    record RunCommand(String command) implements ClickEvent {
        @Override public Action action() { return Action.RUN_COMMAND; }
    }

    record SuggestCommand(String command) implements ClickEvent {
        @Override public Action action() { return Action.SUGGEST_COMMAND; }
    }

    record ChangePage(int page) implements ClickEvent {
        @Override public Action action() { return Action.CHANGE_PAGE; }
    }

    record CopyToClipboard(String value) implements ClickEvent {
        @Override public Action action() { return Action.COPY_TO_CLIPBOARD; }
    }

    /** A mod's own action: the client sends the id and payload back to the server when clicked. */
    record Custom(Identifier id, Optional<Tag> payload) implements ClickEvent {
        @Override public Action action() { return Action.CUSTOM; }
    }
}
