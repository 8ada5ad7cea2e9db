/*
 * Builds a Brigadier command tree under one root literal; nearly every branch parses its arguments
 * and hands the executing player to a game class such as Rooms, Arenas, Stats or GlobalSettings. A
 * gamemaster-level permission predicate gates the admin branches through requires, and it also
 * filters one suggestion list. Private builders produce the repeated subtrees: room config fields,
 * global on/off toggles, leaderboard placement and the clip guard words. Global toggles run
 * through applyGlobal, which writes the setting, runs any refresh it needs, syncs all players and
 * then reports. Package-private *From helpers let other code reach the same paths holding only a
 * player.
 */
package com.quavonix.command;

import com.quavonix.entity.DummyPlayer;
import com.quavonix.game.Arenas;
import com.quavonix.game.Boards;
import com.quavonix.game.GlobalSettings;
import com.quavonix.game.Kits;
import com.quavonix.game.MapRepo;
import com.quavonix.game.MecchaSpawn;
import com.quavonix.game.Room;
import com.quavonix.game.Rooms;
import com.quavonix.game.Stats;
import com.quavonix.game.WhistleSounds;
import com.quavonix.item.CreatorSets;
import com.quavonix.item.MecchaItems;
import com.quavonix.network.CreatorSkinPayload;
import com.quavonix.network.OpenMenuPayload;
import com.quavonix.platform.Services;
import com.quavonix.pose.PropShapes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** The root {@code /meccha} command suite. */
public final class GameCommand {

	/**
	 * Holds only static members and is never instantiated.
	 */
	private GameCommand() {}

	/**
	 * Call once with the server's dispatcher. Any executor that goes through player(ctx) fails
	 * with a command error when run from a non-player source such as the console, because
	 * getPlayerOrException throws in that case.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Built once and shared, so every requires(op) and the help suggestion filter test the
		// same permission level.
		Predicate<CommandSourceStack> op = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);
		// Room branches without requires(op) are open to every player at the command level, and
		// any further restriction is left to the Rooms methods. Arguments built with word() take
		// one unquoted token. Those built with string() (room delete, room feature, arena import
		// file) also accept a quoted string, so a name containing spaces can be given there.
		dispatcher.register(Commands.literal("meccha")
				// /meccha → open the in-game menu.
				.executes(ctx -> { Services.PLATFORM.sendToClient(player(ctx), OpenMenuPayload.INSTANCE); return 1; })
				// /meccha menu — explicit form of the same.
				.then(Commands.literal("menu")
						.executes(ctx -> { Services.PLATFORM.sendToClient(player(ctx), OpenMenuPayload.INSTANCE); return 1; }))
				// /meccha help [page] — the in-game guide; the admin pages are only suggested to OPs.
				.then(Commands.literal("help")
						.executes(ctx -> { MecchaHelp.show(player(ctx), ""); return 1; })
						.then(Commands.argument("page", StringArgumentType.word()).suggests((ctx, b) -> {
							// These four pages are offered to everyone. Suggestions only shape tab
							// completion, because the page argument still accepts any word and
							// passes it to MecchaHelp.show unchanged.
							b.suggest("play"); b.suggest("room"); b.suggest("look"); b.suggest("powers");
							// The admin pages are suggested only when the source passes the same
							// op predicate that gates the admin branches.
							if (op.test(ctx.getSource())) { b.suggest("arena"); b.suggest("settings"); b.suggest("admin"); }
							// Builds the suggestion future from whatever was added above.
							return b.buildFuture();
						})
								.executes(ctx -> { MecchaHelp.show(player(ctx), StringArgumentType.getString(ctx, "page")); return 1; })))
				// /meccha skin <creator|off> — ask the client to wear a creator's skin.
				.then(Commands.literal("skin")
						.then(Commands.argument("creator", StringArgumentType.word()).suggests((ctx, b) -> {
							// One suggestion per creator set id in the pool, in pool order.
							for (CreatorSets.Set s : CreatorSets.POOL) b.suggest(s.id());
							// The typed word is sent to the client as-is in the payload, so the
							// server does no matching of ids or "off" here.
							b.suggest("off");
							return b.buildFuture();
						})
								.executes(ctx -> { Services.PLATFORM.sendToClient(player(ctx), new CreatorSkinPayload(StringArgumentType.getString(ctx, "creator"))); return 1; })))
				// /meccha whistle [voice] — no argument shows the whistle board; with a voice it sets and previews it.
				.then(Commands.literal("whistle")
						.executes(ctx -> { MecchaHelp.whistleBoard(player(ctx)); return 1; })
						.then(Commands.argument("voice", StringArgumentType.word()).suggests((ctx, b) -> {
							// Only keys from WhistleSounds.ALL are suggested, but any word reaches
							// setWhistleVoice, which rejects unknown keys with a red message.
							for (WhistleSounds.Voice v : WhistleSounds.ALL) b.suggest(v.key());
							return b.buildFuture();
						})
								.executes(ctx -> { setWhistleVoice(player(ctx), StringArgumentType.getString(ctx, "voice")); return 1; })))
				// /meccha maps — OP map repository: browse, or install a map by id.
				.then(Commands.literal("maps")
						.requires(op)
						.executes(ctx -> { MapRepo.browse(player(ctx)); return 1; })
						.then(Commands.literal("install")
								.then(Commands.argument("id", StringArgumentType.word())
										.executes(ctx -> { MapRepo.install(player(ctx), StringArgumentType.getString(ctx, "id")); return 1; }))))
				// /meccha prop <shape|off> [placement] — disguise yourself as a prop shape, or stop.
				.then(Commands.literal("prop")
						.then(Commands.argument("shape", StringArgumentType.word()).suggests((ctx, b) -> {
							// "off" comes first in the list; setProp also treats "none" as off,
							// case-insensitively, though only "off" is suggested.
							b.suggest("off");
							// Each prop shape key is suggested; the bare form sends placement 0,
							// and the placement argument allows 0 to 15.
							for (PropShapes.Prop pr : PropShapes.PROPS) b.suggest(pr.key());
							return b.buildFuture();
						})
								.executes(ctx -> { setProp(player(ctx), StringArgumentType.getString(ctx, "shape"), 0); return 1; })
								.then(Commands.argument("placement", IntegerArgumentType.integer(0, 15))
										.executes(ctx -> { setProp(player(ctx), StringArgumentType.getString(ctx, "shape"), IntegerArgumentType.getInteger(ctx, "placement")); return 1; }))))
				.then(Commands.literal("crate")
						.requires(op)
						.then(Commands.argument("targets", EntityArgument.players())
								.executes(ctx -> giveCrates(ctx, 1))
								.then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> giveCrates(ctx, IntegerArgumentType.getInteger(ctx, "count"))))))
				.then(Commands.literal("room")
						.then(Commands.literal("join")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Rooms.join(player(ctx), StringArgumentType.getString(ctx, "name"), null); return 1; })
										.then(Commands.argument("password", StringArgumentType.word())
												.executes(ctx -> { Rooms.join(player(ctx), StringArgumentType.getString(ctx, "name"),
														StringArgumentType.getString(ctx, "password")); return 1; }))))
						.then(Commands.literal("leave")
								.executes(ctx -> { Rooms.leave(player(ctx)); return 1; }))
						.then(Commands.literal("accept")
								.executes(ctx -> { Rooms.acceptInvite(player(ctx), null); return 1; })
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Rooms.acceptInvite(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						.then(Commands.literal("invite")
								.then(Commands.argument("player", StringArgumentType.word())
										.suggests((ctx, b) -> {
											// Suggests the names of the players online right now.
											// The argument is a plain word rather than an entity
											// selector, so Rooms.invite receives the typed name
											// string and any word is accepted.
											for (ServerPlayer sp : ctx.getSource().getServer().getPlayerList().getPlayers())
												b.suggest(sp.getGameProfile().name());
											// Completes the suggestions for the player names added
											// above.
											return b.buildFuture();
										})
										.executes(ctx -> { Rooms.invite(player(ctx), StringArgumentType.getString(ctx, "player")); return 1; })))
						.then(Commands.literal("list")
								.executes(ctx -> { Rooms.list(player(ctx)); return 1; }))
						.then(Commands.literal("role")
								.then(Commands.literal("hider")
										.executes(ctx -> { Rooms.setOwnRole(player(ctx), Room.Role.HIDER); return 1; }))
								.then(Commands.literal("seeker")
										.executes(ctx -> { Rooms.setOwnRole(player(ctx), Room.Role.SEEKER); return 1; })))
						.then(Commands.literal("spectate")
								.executes(ctx -> { Rooms.spectate(player(ctx)); return 1; }))
						.then(Commands.literal("create")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Rooms.create(player(ctx), StringArgumentType.getString(ctx, "name"), null); return 1; })
										.then(Commands.argument("password", StringArgumentType.word())
												.executes(ctx -> { Rooms.create(player(ctx), StringArgumentType.getString(ctx, "name"),
														StringArgumentType.getString(ctx, "password")); return 1; }))))
						.then(Commands.literal("start")
								.executes(ctx -> { Rooms.start(player(ctx), null); return 1; })
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Rooms.start(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						.then(Commands.literal("stop")
								.executes(ctx -> { Rooms.stop(player(ctx), null); return 1; })
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Rooms.stop(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						// GM: force a player, or every dummy, into a room.
						.then(Commands.literal("forcejoin")
								.requires(op)
								.then(Commands.literal("all")
										.then(Commands.argument("name", StringArgumentType.word())
												.executes(ctx -> { Rooms.forceJoinAllDummies(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
								.then(Commands.argument("target", EntityArgument.player())
										.then(Commands.argument("name", StringArgumentType.word())
												.executes(ctx -> { Rooms.forceJoin(player(ctx), EntityArgument.getPlayer(ctx, "target"),
														StringArgumentType.getString(ctx, "name")); return 1; }))))
						// GM: assign a player's role.
						.then(Commands.literal("setrole")
								.requires(op)
								.then(Commands.argument("target", EntityArgument.player())
										.then(Commands.literal("hider")
												.executes(ctx -> { Rooms.setRole(player(ctx), EntityArgument.getPlayer(ctx, "target"), Room.Role.HIDER); return 1; }))
										.then(Commands.literal("seeker")
												.executes(ctx -> { Rooms.setRole(player(ctx), EntityArgument.getPlayer(ctx, "target"), Room.Role.SEEKER); return 1; }))))
						.then(Commands.literal("feature")
								.requires(op)
								.then(Commands.argument("name", StringArgumentType.string())
										.executes(ctx -> { Rooms.feature(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						// GM: kick a player from the room.
						.then(Commands.literal("kick")
								.requires(op)
								.then(Commands.argument("target", EntityArgument.player())
										.executes(ctx -> { Rooms.kick(player(ctx), EntityArgument.getPlayer(ctx, "target")); return 1; })))
						// /meccha room delete <name> [confirm] — the bare name and the explicit `confirm` step.
						.then(Commands.literal("delete")
								.then(Commands.argument("name", StringArgumentType.string())
										.executes(ctx -> { Rooms.delete(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })
										.then(Commands.literal("confirm")
												.executes(ctx -> { Rooms.delete(player(ctx), StringArgumentType.getString(ctx, "name"), true); return 1; }))))
						// Room config: show it, or set one field.
						.then(Commands.literal("config")
								.executes(ctx -> { Rooms.showConfig(player(ctx)); return 1; })
								.then(configField("hide"))
								.then(configField("seek"))
								.then(configField("maxseekers"))
								.then(configField("maxhiders"))
								.then(configField("maxplayers"))
								.then(configField("whistle"))
								.then(configField("whistlewindow"))
								.then(configField("whistlearrow"))
								.then(configField("reveal"))
								.then(configField("ammo"))
								.then(configField("shotcd"))
								.then(configToggle("elimdeath"))
								.then(configToggle("elimdimension"))
								.then(configToggle("texturebrush"))
								.then(configToggle("manualroles"))
								.then(configField("battleroyale"))
								.then(configField("decoy"))
								.then(configField("brdrain"))
								.then(configField("pool"))
								.then(configField("pooldecay")))
						.then(Commands.literal("arena")
								.executes(ctx -> { Rooms.showArena(player(ctx)); return 1; })
								.then(Commands.literal("pos1")
										.executes(ctx -> { Rooms.setArenaCorner(player(ctx), 1); return 1; })
										.then(Commands.argument("pos", BlockPosArgument.blockPos())
												.executes(ctx -> { Rooms.setArenaCornerAt(player(ctx), 1, BlockPosArgument.getBlockPos(ctx, "pos")); return 1; })))
								.then(Commands.literal("pos2")
										.executes(ctx -> { Rooms.setArenaCorner(player(ctx), 2); return 1; })
										.then(Commands.argument("pos", BlockPosArgument.blockPos())
												.executes(ctx -> { Rooms.setArenaCornerAt(player(ctx), 2, BlockPosArgument.getBlockPos(ctx, "pos")); return 1; })))
								.then(Commands.literal("clear")
										.executes(ctx -> { Rooms.clearArena(player(ctx)); return 1; }))
								.then(Commands.literal("use")
										.then(Commands.argument("name", StringArgumentType.word())
												.executes(ctx -> { Rooms.selectArena(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
								.then(Commands.literal("show")
										.executes(ctx -> { Rooms.showArena(player(ctx)); return 1; }))))
				// GM dummy testing: /meccha dummy spawn [n] adds bots to your room; clear removes them.
				.then(Commands.literal("dummy").requires(op)
						.then(Commands.literal("spawn").executes(ctx -> spawnDummies(player(ctx), 1))
								.then(Commands.argument("count", IntegerArgumentType.integer(1, 200))
										.executes(ctx -> spawnDummies(player(ctx), IntegerArgumentType.getInteger(ctx, "count")))))
						.then(Commands.literal("clear")
								.executes(ctx -> {
									// Rooms.clearDummies returns how many dummies it removed, and
									// that number is shown in the message.
									int n = Rooms.clearDummies(player(ctx));
									// Passing false keeps the feedback with the sender and does
									// not echo it to other operators.
									ctx.getSource().sendSuccess(() -> Component.translatable("meccha.dummy.cleared", n), false);
									// Returns 1 even when no dummies were cleared.
									return 1;
								})))
				// OP arena building: corners, start, saving and editing, schematic export/import.
				.then(Commands.literal("arena")
						.requires(op)
						.executes(ctx -> { Arenas.guide(player(ctx)); return 1; })
						.then(Commands.literal("pos1")
								.executes(ctx -> { ServerPlayer pl = player(ctx); Arenas.setCorner(pl, 1, pl.blockPosition()); return 1; })
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.executes(ctx -> { Arenas.setCorner(player(ctx), 1, BlockPosArgument.getBlockPos(ctx, "pos")); return 1; })))
						.then(Commands.literal("pos2")
								.executes(ctx -> { ServerPlayer pl = player(ctx); Arenas.setCorner(pl, 2, pl.blockPosition()); return 1; })
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.executes(ctx -> { Arenas.setCorner(player(ctx), 2, BlockPosArgument.getBlockPos(ctx, "pos")); return 1; })))
						.then(Commands.literal("start")
								.executes(ctx -> { Arenas.setStart(player(ctx)); return 1; }))
						// Set the start point on a saved arena by name.
						.then(Commands.literal("setstart")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Arenas.setStartOn(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						.then(Commands.literal("reload")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Arenas.reload(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						.then(Commands.literal("refit")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Arenas.refit(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						.then(Commands.literal("save")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Arenas.saveArena(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						// The bare name only asks for confirmation; the explicit `confirm` step deletes.
						.then(Commands.literal("delete")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Arenas.confirmDelete(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })
										.then(Commands.literal("confirm")
												.executes(ctx -> { Arenas.deleteArena(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; }))))
						.then(Commands.literal("adjust")
								.then(Commands.argument("name", StringArgumentType.word())
										.then(Commands.argument("what", StringArgumentType.word())
												.then(Commands.argument("delta", IntegerArgumentType.integer(-64, 64))
														.executes(ctx -> { Arenas.adjust(player(ctx), StringArgumentType.getString(ctx, "name"),
																StringArgumentType.getString(ctx, "what"), IntegerArgumentType.getInteger(ctx, "delta")); return 1; })))))
						.then(Commands.literal("rename")
								.then(Commands.argument("name", StringArgumentType.word())
										.then(Commands.argument("newname", StringArgumentType.word())
												.executes(ctx -> { Arenas.rename(player(ctx), StringArgumentType.getString(ctx, "name"),
														StringArgumentType.getString(ctx, "newname")); return 1; }))))
						.then(Commands.literal("list")
								.executes(ctx -> { Arenas.list(player(ctx)); return 1; }))
						.then(Commands.literal("tp")
								.then(Commands.argument("name", StringArgumentType.word())
										.executes(ctx -> { Arenas.tpTo(player(ctx), StringArgumentType.getString(ctx, "name")); return 1; })))
						.then(Commands.literal("schematics")
								.executes(ctx -> { Arenas.listSchematics(player(ctx)); return 1; }))
						.then(Commands.literal("export")
								.then(Commands.argument("name", StringArgumentType.word())
										.suggests((ctx, b) -> {
											// Offers the saved arena names from Arenas.names(),
											// although any word is accepted as the name.
											for (String n : Arenas.names()) b.suggest(n);
											// Completes the list of arena name suggestions.
											return b.buildFuture();
										})
										.executes(ctx -> { Arenas.exportSchematic(player(ctx), StringArgumentType.getString(ctx, "name"), null); return 1; })
										.then(Commands.argument("file", StringArgumentType.word())
												.executes(ctx -> { Arenas.exportSchematic(player(ctx), StringArgumentType.getString(ctx, "name"), StringArgumentType.getString(ctx, "file")); return 1; }))))
						.then(Commands.literal("exportall")
								.executes(ctx -> { Arenas.exportAll(player(ctx)); return 1; }))
						.then(Commands.literal("import")
								.then(Commands.argument("file", StringArgumentType.string())
										.executes(ctx -> { Arenas.importSchematic(player(ctx), StringArgumentType.getString(ctx, "file"), null); return 1; })
										.then(Commands.argument("name", StringArgumentType.word())
												.executes(ctx -> { Arenas.importSchematic(player(ctx), StringArgumentType.getString(ctx, "file"),
														StringArgumentType.getString(ctx, "name")); return 1; })))))
				// /meccha kit [target] — give the kit; giving it to another player needs OP.
				.then(Commands.literal("kit")
						.executes(ctx -> { ServerPlayer p = player(ctx); Kits.give(ctx.getSource(), p, false); return 1; })
						.then(Commands.argument("target", EntityArgument.player())
								.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
								.executes(ctx -> { Kits.give(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"), true); return 1; })))
				// /meccha setspawn [pos] — OP: set the global spawn from your position or the given one.
				.then(Commands.literal("setspawn").requires(op)
						.executes(ctx -> { MecchaSpawn.set(player(ctx)); return 1; })
						.then(Commands.argument("pos", Vec3Argument.vec3())
								.executes(ctx -> {
									// Unlike the bare setspawn form, this path never calls
									// player(ctx), so it also runs from a non-player source that
									// passes the op check.
									var v = Vec3Argument.getVec3(ctx, "pos");
									// The dimension is taken from the command source's level, not
									// from a player, so the console uses its own source level.
									String dim = ctx.getSource().getLevel().dimension().identifier().toString();
									// Yaw and pitch are fixed at 0 here, while the bare form
									// passes the player to MecchaSpawn.set.
									MecchaSpawn.set(dim, v.x, v.y, v.z, 0f, 0f);
									// The int casts only shape the message and truncate toward
									// zero: x = -3.7 is shown as -3 while the stored value stays
									// -3.7. Passing true echoes the confirmation to other
									// operators.
									ctx.getSource().sendSuccess(() -> Component.translatable("meccha.spawn.set_at", dim, (int) v.x, (int) v.y, (int) v.z), true);
									// Reports success whatever the coordinates were.
									return 1;
								})))
				// /meccha spawn — teleport to the global spawn.
				.then(Commands.literal("spawn")
						.executes(ctx -> { ServerPlayer p = player(ctx); if (!MecchaSpawn.teleport(p)) p.sendSystemMessage(Component.translatable("meccha.spawn.unset").withStyle(ChatFormatting.RED)); return 1; }))
				// Personal stats and the leaderboards.
				.then(Commands.literal("stats")
						.executes(ctx -> { Stats.showPersonal(player(ctx)); return 1; }))
				.then(Commands.literal("top")
						.executes(ctx -> { Stats.show(player(ctx)); return 1; })
						// OP: place a board in the world.
						.then(topPlace("hiderwins"))
						.then(topPlace("seekerwins"))
						.then(topPlace("hiderpoints"))
						// OP: clear the leaderboards.
						.then(Commands.literal("clear").requires(op)
								.executes(ctx -> { Boards.clear(player(ctx)); return 1; })))
				// OP global settings shared by every room.
				.then(Commands.literal("globalsettings").requires(op)
						.executes(ctx -> { printGlobalStatus(ctx.getSource()); return 1; })
						.then(globalToggle("seenametags"))
						.then(globalToggle("locator"))
						.then(globalToggle("shadow"))
						.then(globalToggle("suffocation"))
						.then(globalToggle("adventure"))
						.then(globalToggle("tphome"))
						.then(globalToggle("freearena"))
						.then(globalToggle("topsidebar"))
						.then(clipGuardNode())
						.then(globalToggle("announcements"))
						.then(globalToggle("kits"))
						// Kit cooldown in hours (0–720); no argument shows the current value.
						.then(Commands.literal("kitcooldown")
								.executes(ctx -> { ctx.getSource().sendSuccess(() -> Component.translatable("meccha.kit.cooldown_set", GlobalSettings.kitCooldownHours()), false); return 1; })
								.then(Commands.argument("hours", IntegerArgumentType.integer(0, 720))
										.executes(ctx -> { int h = IntegerArgumentType.getInteger(ctx, "hours"); GlobalSettings.setKitCooldownHours(h); ctx.getSource().sendSuccess(() -> Component.translatable("meccha.kit.cooldown_set", h), true); return 1; })))
						.then(globalToggle("bots"))
						.then(globalToggle("roomcreation"))
						.then(globalToggle("spectate"))
						.then(globalToggle("maprepo"))));
	}

	/** OP-only {@code /meccha top place <board>}: places that leaderboard in the world. */
	private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> topPlace(String board) {
		// Each call builds a fresh "place" literal with a single board child. Brigadier merges
		// same-named siblings when it builds the tree, so the three topPlace calls become one
		// "place" node with three board children, each under the same permission requirement.
		return Commands.literal("place").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(Commands.literal(board)
						.executes(ctx -> { Boards.place(player(ctx), board); return 1; }));
	}

	/** {@code /meccha globalsettings <name> [on|off]} — no argument shows the current value; on/off set it. */
	private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> globalToggle(String name) {
		// The name must match a case in both applyGlobal and globalValue. An unmatched name would
		// show "off" in its status row, and on/off would do nothing, because applyGlobal returns
		// before it syncs or reports.
		return Commands.literal(name)
				.executes(ctx -> { statusLine(ctx.getSource(), name, globalValue(name)); return 1; })
				.then(Commands.literal("on").executes(ctx -> { applyGlobal(name, true, ctx.getSource()); return 1; }))
				.then(Commands.literal("off").executes(ctx -> { applyGlobal(name, false, ctx.getSource()); return 1; }));
	}

	/** {@code /meccha globalsettings clipguard <low|medium|high|off|on>} — the words are mapped by
	 *  {@link GlobalSettings.ClipLevel#of}, falling back to the current level. */
	private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> clipGuardNode() {
		// With no word, the clip guard only reports the current level.
		var node = Commands.literal("clipguard").executes(ctx -> { clipStatusLine(ctx.getSource()); return 1; });
		// The five words are passed through as typed, and GlobalSettings.ClipLevel.of decides
		// which of the three levels each one selects.
		for (String word : new String[] {"low", "medium", "high", "off", "on"}) {
			// The enhanced-for variable is a fresh effectively final value on each iteration, so
			// every lambda captures its own word.
			node.then(Commands.literal(word).executes(ctx -> { applyClipGuard(word, ctx.getSource()); return 1; }));
		}
		// Returns the node with its five word children attached.
		return node;
	}

	/**
	 * Resolves the word against the current level, so the result is always one of the ClipLevel
	 * constants.
	 */
	private static void applyClipGuard(String word, CommandSourceStack src) {
		// Passing the current level as the second argument decides what ClipLevel.of returns when
		// it does not map the word.
		GlobalSettings.ClipLevel level = GlobalSettings.ClipLevel.of(word, GlobalSettings.clipGuard());
		// Stores the level before the sync, so the sync sends the new value.
		GlobalSettings.setClipGuard(level);
		// Runs before the confirmation, so players already hold the new level when operators see
		// the message.
		GlobalSettings.syncAll(src.getServer());
		// The level name is a translation key built from level.key(), and true echoes the message
		// to other operators.
		src.sendSuccess(() -> Component.translatable("meccha.global.clipguard",
				Component.translatable("meccha.global.clip." + level.key())), true);
	}

	/** {@link #applyGlobal} for callers that only have the player. */
	static void applyGlobalFrom(ServerPlayer p, String name, boolean on) {
		// Skips the command tree, so the requires(op) gate on globalsettings is not consulted
		// here. The confirmation goes to a source built from the player, which carries that
		// player's own permission level.
		applyGlobal(name, on, p.createCommandSourceStack());
	}

	/** {@link #applyClipGuard} for callers that only have the player. */
	static void applyClipGuardFrom(ServerPlayer p, String word) {
		// Same path as the clipguard command; the word is resolved and synced exactly as it is
		// there.
		applyClipGuard(word, p.createCommandSourceStack());
	}

	/** Clears the dummies, for callers that only have the player. */
	static void clearDummiesFrom(ServerPlayer p) {
		// Returns the number of dummies removed, as in the dummy clear command.
		int n = Rooms.clearDummies(p);
		// Uses the same translation key as the command, but sends it straight to this player with
		// sendSystemMessage instead of going through sendSuccess.
		p.sendSystemMessage(Component.translatable("meccha.dummy.cleared", n));
	}

	/**
	 * Dispatches on the setting name. Every recognised name writes its flag, runs any refresh that
	 * setting needs, then falls through to one syncAll and one confirmation. The written value is
	 * sometimes inverted: for example, "seenametags off" stores nametag hiding as true.
	 */
	private static void applyGlobal(String name, boolean on, CommandSourceStack src) {
		// Taken once so the refresh calls and the final sync all act on the same server.
		net.minecraft.server.MinecraftServer server = src.getServer();
		// Assigned exactly once in each recognised case and then used as the message key.
		String labelKey;
		switch (name) {
			// Nametag visibility is the reverse of the stored hiding flag.
			case "seenametags" -> {
				// Stores the inverse: on means tags are visible, so hiding becomes false.
				GlobalSettings.setNametagHiding(!on);
				// Reapplies the nametag state to every player right after the flag changes.
				GlobalSettings.reapplyNametagAll(server);
				labelKey = "meccha.global.seenametags";
			}
			// Unlike seenametags and shadow, locator stores the value as given.
			case "locator" -> {
				// Here on turns locator hiding on.
				GlobalSettings.setLocatorHiding(on);
				// Reapplies the locator state to every player after the flag changes.
				GlobalSettings.reapplyLocatorAll(server);
				labelKey = "meccha.global.locator";
			}
			// Inverted like seenametags: "shadow on" stores shadow hiding as false.
			case "shadow" -> { GlobalSettings.setShadowHiding(!on); labelKey = "meccha.global.shadow"; }
			// The setters on this and the following lines store the value directly and need no
			// refresh beyond the shared syncAll.
			case "suffocation" -> { GlobalSettings.setSuffocationImmunity(on); labelKey = "meccha.global.suffocation"; }
			case "adventure" -> { GlobalSettings.setRoundAdventure(on); labelKey = "meccha.global.adventure"; }
			case "tphome" -> { GlobalSettings.setTeleportHome(on); labelKey = "meccha.global.tphome"; }
			// The free-arena flag is the only setting here followed by a room push.
			case "freearena" -> {
				// Written first so that Rooms.pushAll sees the new value.
				GlobalSettings.setFreeArena(on);
				// Runs right after the flag changes and before the shared syncAll.
				Rooms.pushAll(server);
				labelKey = "meccha.global.freearena";
			}
			// The leaderboard sidebar setting needs a different follow-up for each direction.
			case "topsidebar" -> {
				// Stored before the sidebars are refreshed or hidden.
				GlobalSettings.setTopSidebar(on);
				// Turning it on rebuilds the sidebars for the server; turning it off hides them on
				// every player.
				if (on) Stats.refreshSidebars(server); else Stats.hideSidebarAll(server);
				labelKey = "meccha.global.topsidebar";
			}
			case "announcements" -> { GlobalSettings.setAnnouncements(on); labelKey = "meccha.global.announcements"; }
			case "kits" -> { GlobalSettings.setKits(on); labelKey = "meccha.global.kits"; }
			case "bots" -> { GlobalSettings.setBots(on); labelKey = "meccha.global.bots"; }
			case "roomcreation" -> { GlobalSettings.setRoomCreation(on); labelKey = "meccha.global.roomcreation"; }
			case "spectate" -> { GlobalSettings.setAllowSpectate(on); labelKey = "meccha.global.spectate"; }
			case "maprepo" -> { GlobalSettings.setMapRepo(on); labelKey = "meccha.global.maprepo"; }
			// An unknown name is a silent no-op: nothing is written, synced or reported.
			default -> { return; }
		}
		// Reached only for recognised names, always after the setter and any refresh.
		GlobalSettings.syncAll(server);
		final String key = labelKey;
		// true echoes the change to other operators, and the on/off word is translated on its own
		// and inserted into the label.
		src.sendSuccess(() -> Component.translatable(key,
				Component.translatable(on ? "meccha.global.on" : "meccha.global.off")), true);
	}

	/** The settings listed by a bare {@code /meccha globalsettings}, in this order. */
	private static final String[] GLOBAL_NAMES = {
			"seenametags", "locator", "shadow", "suffocation", "adventure", "tphome", "freearena",
			"topsidebar", "clipguard", "announcements", "kits", "bots", "spectate", "roomcreation", "maprepo"};

	/**
	 * A bare /meccha globalsettings prints a gold header and then one row per name in
	 * GLOBAL_NAMES, in the array's order.
	 */
	private static void printGlobalStatus(CommandSourceStack src) {
		// false keeps the status listing with the sender only.
		src.sendSuccess(() -> Component.translatable("meccha.global.status").withStyle(ChatFormatting.GOLD), false);
		// Every name in GLOBAL_NAMES other than clipguard has a matching case in globalValue, so
		// none of them falls back to the default "off".
		for (String name : GLOBAL_NAMES) {
			// clipguard has three levels rather than a boolean, so it gets its own row and skips
			// the boolean lookup.
			if ("clipguard".equals(name)) { clipStatusLine(src); continue; }
			// Shows the current value of each boolean setting as one green or red row.
			statusLine(src, name, globalValue(name));
		}
	}

	/** Status row for the three-level clip guard. */
	private static void clipStatusLine(CommandSourceStack src) {
		// Reads the stored level each time, so the row reflects any change made just before it.
		GlobalSettings.ClipLevel level = GlobalSettings.clipGuard();
		// The switch lists no default, so it compiles only while ClipLevel has exactly these three
		// constants; adding one would require a new colour here.
		ChatFormatting color = switch (level) {
			case HIGH -> ChatFormatting.GREEN;
			case MEDIUM -> ChatFormatting.YELLOW;
			case LOW -> ChatFormatting.RED;
		};
		// The "clipguard" label is a literal and not translated; only the level name goes through
		// a translation key.
		src.sendSuccess(() -> Component.literal("  clipguard: ")
				.append(Component.translatable("meccha.global.clip." + level.key()).withStyle(color)), false);
	}

	/** The server value in the command's {@code on/off} sense, inverting the hiding settings the same way
	 *  {@link #applyGlobal} does on write. */
	private static boolean globalValue(String name) {
		// Read-side mirror of applyGlobal. seenametags and shadow are negated, while locator is
		// returned as stored, so "on" means the same thing whether it is read or written. Unknown
		// names read as false.
		return switch (name) {
			case "seenametags" -> !GlobalSettings.nametagHiding();
			case "locator" -> GlobalSettings.locatorHiding();
			case "shadow" -> !GlobalSettings.shadowHiding();
			case "suffocation" -> GlobalSettings.suffocationImmunity();
			case "adventure" -> GlobalSettings.roundAdventure();
			case "tphome" -> GlobalSettings.teleportHome();
			case "freearena" -> GlobalSettings.freeArena();
			case "topsidebar" -> GlobalSettings.topSidebar();
			case "announcements" -> GlobalSettings.announcements();
			case "kits" -> GlobalSettings.kits();
			case "bots" -> GlobalSettings.bots();
			case "roomcreation" -> GlobalSettings.roomCreation();
			case "spectate" -> GlobalSettings.allowSpectate();
			case "maprepo" -> GlobalSettings.mapRepo();
			default -> false;
		};
	}

	/** One green/red status row. */
	private static void statusLine(CommandSourceStack src, String name, boolean on) {
		// The setting name is shown raw as a literal; only the on/off word is translated, and it
		// is coloured green for on and red for off.
		src.sendSuccess(() -> Component.literal("  " + name + ": ")
				.append(Component.translatable(on ? "meccha.global.on" : "meccha.global.off")
						.withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
	}

	/** Player-side entry for the in-game menu; identical to the command. */
	static void setWhistleVoiceFrom(ServerPlayer p, String key) { setWhistleVoice(p, key); }

	/** Picks a whistle voice by key and previews it. */
	private static void setWhistleVoice(ServerPlayer p, String key) {
		// A negative index means the key matched no voice.
		int idx = WhistleSounds.indexOf(key);
		// Unknown keys stop here with a red message, and the stored voice stays unchanged.
		if (idx < 0) {
			p.sendSystemMessage(Component.translatable("meccha.whistle.voice_unknown", key).withStyle(ChatFormatting.RED));
			return;
		}
		// The voice is looked up by the index just found, so the key and the voice always agree.
		WhistleSounds.Voice v = WhistleSounds.byIndex(idx);
		// Stores the choice by index before the preview plays.
		WhistleSounds.set(p, idx);
		// Plays the chosen voice to the player straight away.
		WhistleSounds.preview(p, v);
		// Names the voice through its translation key in a green confirmation.
		p.sendSystemMessage(Component.translatable("meccha.whistle.voice_set",
				Component.translatable(v.nameKey())).withStyle(ChatFormatting.GREEN));
	}

	/** Sets or clears the player's prop; players who aren't OP must be in a room to set one. */
	private static void setProp(ServerPlayer p, String key, int placement) {
		// Clearing is checked first and works for any player, in a room or not and OP or not.
		if (key.equalsIgnoreCase("off") || key.equalsIgnoreCase("none")) {
			// Clears the player's prop before confirming.
			com.quavonix.network.MecchaNetwork.clearProp(p);
			p.sendSystemMessage(Component.translatable("meccha.prop.off"));
			return;
		}
		// The shape is resolved before the room check, so an unknown key is reported even outside
		// a room.
		int idx = PropShapes.indexOf(key);
		// A negative index means the key matched no prop shape.
		if (idx < 0) {
			p.sendSystemMessage(Component.translatable("meccha.block.shape_unknown", key).withStyle(ChatFormatting.RED));
			return;
		}
		// Tests the player's own permission level through a source built from the player, since
		// this method receives no command context.
		boolean op = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack());
		// Players without OP need to be in a room; OPs may take a prop anywhere.
		if (!op && !Rooms.isInRoom(p)) {
			p.sendSystemMessage(Component.translatable("meccha.prop.room_only").withStyle(ChatFormatting.RED));
			return;
		}
		// Placement is 0 from the bare command, or 0 to 15 from the placement argument.
		com.quavonix.network.MecchaNetwork.applyProp(p, idx, placement);
		p.sendSystemMessage(Component.translatable("meccha.prop.set", Component.translatable(PropShapes.nameKey(idx))));
	}

	/**
	 * Gives each target its own stack of count crates. Example: with count 64 and room for only
	 * 10, Inventory.add stores 10 and leaves 54 in the stack, and those 54 are dropped at the
	 * player.
	 */
	private static int giveCrates(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
		// Resolves the player selector and fails the command when it matches no player.
		Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
		for (ServerPlayer p : targets) {
			// A new stack for each player, because Inventory.add shrinks the stack it is given.
			ItemStack stack = new ItemStack(MecchaItems.CREATOR_CRATE.get(), count);
			if (!p.getInventory().add(stack) && !stack.isEmpty()) p.drop(stack, false); // whatever didn't fit is dropped
			// The message reports the requested count even when part of it was dropped.
			p.sendSystemMessage(Component.translatable("meccha.crate.received", count));
		}
		// Brigadier's result is the number of players served, not the number of crates.
		return targets.size();
	}

	/**
	 * Throws a command error for sources that are not players, which ends the command before any
	 * game code runs.
	 */
	private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// Returns the player behind the command source.
		return ctx.getSource().getPlayerOrException();
	}

	/** {@code /meccha room config <field> <n>} — a single config int (0–6000), shared by the toggle variants below. */
	private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> configField(String field) {
		// Every field shares the value argument's range of 0 to 6000. Rooms.setConfig receives the
		// field name and the number, so a field name missing there is handled only by Rooms.
		return Commands.literal(field)
				.then(Commands.argument("value", IntegerArgumentType.integer(0, 6000))
						.executes(ctx -> { Rooms.setConfig(player(ctx), field, IntegerArgumentType.getInteger(ctx, "value")); return 1; }));
	}

	/** A 0/1 toggle config: the plain {@code <field> <n>} (same path as the int fields) plus `on`/`off` aliases. */
	private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> configToggle(String field) {
		// Adds on as 1 and off as 0 on top of the numeric form, which still accepts any value from
		// 0 to 6000.
		return configField(field)
				.then(Commands.literal("on").executes(ctx -> { Rooms.setConfig(player(ctx), field, 1); return 1; }))
				.then(Commands.literal("off").executes(ctx -> { Rooms.setConfig(player(ctx), field, 0); return 1; }));
	}

	/** GM test helper: spawns {@code count} bots into the caller's room; bots the room refuses are removed again. */
	private static int spawnDummies(ServerPlayer caller, int count) {
		// When bots are disabled globally the command still returns 1 and only sends a message.
		if (!GlobalSettings.bots()) {
			caller.sendSystemMessage(Component.translatable("meccha.dummy.disabled"));
			return 1;
		}
		// The caller must be allowed to manage bots and must be in a room; otherwise no dummy is
		// spawned.
		if (!Rooms.canManageBots(caller) || Rooms.roomOf(caller) == null) {
			caller.sendSystemMessage(Component.translatable("meccha.dummy.need_room"));
			return 1;
		}
		// Set directly from count, which the command argument limits to 1 to 200.
		int allowed = count;
		// Counts only the dummies the room accepted.
		int joined = 0;
		// Each pass spawns one dummy and passes the loop index to DummyPlayer.spawn.
		for (int i = 0; i < allowed; i++) {
			// The dummy exists before the room is asked to take it.
			var dummy = DummyPlayer.spawn(caller, i);
			// A dummy the room refuses is removed straight away so it does not linger. Example:
			// with count 5 and a room that accepts 3, joined is 3 and two dummies are removed.
			if (Rooms.addDummy(dummy, caller)) joined++;
			else DummyPlayer.remove(caller.level().getServer(), dummy);
		}
		// Reports the accepted count rather than the requested one.
		caller.sendSystemMessage(Component.translatable("meccha.dummy.spawned_added", joined));
		// Returns 1 whatever the number of dummies that joined.
		return 1;
	}
}
