// Stand-in for Brigadier's CommandDispatcher: parses a command line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the whole line and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, args, true);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** The completions for the last word of the line. */
    public List<String> suggest(String input, S source) {
        int split = input.lastIndexOf(' ');
        String head = split < 0 ? "" : input.substring(0, split);
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        if (!head.isEmpty()) {
            try {
                node = parse(root, new StringReader(head), source, args, false);
            } catch (CommandSyntaxException e) {
                return List.of();
            }
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, split + 1);
        CommandContext<S> context = new CommandContext<>(source, input, args);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) builder.suggest(literal.getLiteral());
            else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    for (String s : arg.getCustomSuggestions().getSuggestions(context, builder).join().getList()) builder.suggest(s);
                } catch (CommandSyntaxException ignored) {
                    // no suggestions from this argument
                }
            }
        }
        return builder.build().getList();
    }

    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                                 boolean needCommand) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (!needCommand || node.getCommand() != null) return node;
            throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
        }
        if (node != root) {
            if (reader.peek() != ' ') throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        // The first usable child whose branch parses wins, in child order; Brigadier's dispatcher
        // instead takes only a matching literal when there is one, otherwise tries every argument
        // child and keeps the best parse.
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    String word = readWord(reader);
                    if (!word.equals(literal.getLiteral())) continue;
                } else if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    childArgs.put(arg.getName(), arg.getType().parse(reader));
                }
                CommandNode<S> end = parse(child, reader, source, childArgs, needCommand);
                args.putAll(childArgs);
                return end;
            } catch (CommandSyntaxException e) {
                if (argumentError == null || e.getCursor() > argumentError.getCursor()) argumentError = e;
            }
        }
        reader.setCursor(start);
        if (argumentError != null) throw argumentError;
        throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
    }

    private static String readWord(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }
}
