/*
 * Loads the built plugin jar through Bukkit's JavaPluginLoader against a mocked Server, enables
 * it, and drives its first declared command with mocked players. Before each test, setup stubs the
 * server logger and plugin manager and hooks a mock Handler onto the root logger so log lines can
 * be checked. Tests call tag() and then verify the messages, sounds and firework spawns sent to
 * the mocks. The jar must already exist at the given path.
 */
package me.SybeVia.iTagger;

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.Before;
import org.junit.Test;

public class iTaggerIT {
	Server server = mock(Server.class);
	PluginManager pm = mock(PluginManager.class);
	Handler log = mock(Handler.class);
	World world = mock(World.class);
	JavaPluginLoader loader = new JavaPluginLoader(server);
	Plugin plugin;
	Command command;
	Player alice, bob;

	@Before
	public void load() throws Exception {
		when(server.getLogger()).thenReturn(Logger.getLogger("test"));
		when(server.getPluginManager()).thenReturn(pm);
		// Records from child loggers propagate to the root logger, so the mock handler receives
		// the plugin's log lines.
		Logger.getLogger("").addHandler(log);
		plugin = loader.loadPlugin(new File("target/iTagger-1.0.jar"));
		loader.enablePlugin(plugin);
		// Takes the first command declared in the plugin description; every test assumes it is the
		// tag command.
		command = PluginCommandYamlParser.parse(plugin).get(0);
		alice = player("Alice", world, 0);
		// Bob's x is 1234.56 and Alice's is 0, with the same y and z, so their distance is
		// 1234.56, which the plugin reports as "1,234.6".
		bob = player("Bob", world, 1234.56);
	}

	Player player(String name, World w, double x) {
		Player p = mock(Player.class);
		when(p.getServer()).thenReturn(server);
		when(p.getDisplayName()).thenReturn(name);
		when(p.getWorld()).thenReturn(w);
		when(p.getLocation()).thenReturn(new Location(w, x, 64, 0));
		// Names that are never stubbed, such as Carol, make the mocked server return null.
		when(server.getPlayer(name)).thenReturn(p);
		return p;
	}

	void tag(CommandSender sender, String... args) {
		command.execute(sender, "tag", args);
	}

	String said(String text) {
		return ChatColor.GOLD + "[iTagger]" + ChatColor.WHITE + text;
	}

	void logged(String line) {
		// Passes only when exactly one published record has this exact message.
		verify(log).publish(argThat(r -> r.getMessage().equals(line)));
	}

	@Test
	public void enableRegistersListener() {
		logged("iTagger v1.0 has been enabled!");
		verify(pm).registerEvents((Listener) plugin, plugin);
	}

	@Test
	public void disableLogs() {
		loader.disablePlugin(plugin);
		logged("iTagger v1.0 has been disabled!");
	}

	@Test
	public void tagTellsBothAndSetsOffFirework() {
		tag(alice, "Bob");
		verify(bob).sendMessage(said("Alice has tagged you!"));
		verify(alice).sendMessage(said("You tagged: Bob"));
		verify(alice).sendMessage(said("He is approximately 1,234.6 blocks away from you"));
		verify(alice, never()).sendMessage("/tag <player>");
		// getLocation() builds a new Location on each call, but Location compares by value, so the
		// verify still matches.
		verify(world).spawnEntity(bob.getLocation(), EntityType.FIREWORK);
		verify(world).playSound(bob.getLocation(), Sound.ANVIL_USE, 1, 1);
	}

	@Test
	public void missingOrOfflineNameGetsUsage() {
		tag(alice);
		tag(alice, "Carol");
		verify(alice, times(2)).sendMessage("/tag <player>");
		verifyNoInteractions(bob, world);
	}

	@Test
	public void tooManyNamesTagNobody() {
		tag(alice, "Bob", "Alice");
		verify(alice).sendMessage(ChatColor.DARK_RED + "Too many arguments");
		verifyNoInteractions(world);
	}

	@Test
	public void consoleCannotTag() {
		CommandSender console = mock(CommandSender.class);
		tag(console, "Bob");
		verify(console).sendMessage(ChatColor.DARK_RED + "Only players can tag");
	}

	@Test
	public void tagAcrossWorldsHasNoDistance() {
		// Re-stubs server.getPlayer("Bob") to return a player in a separate mocked world.
		bob = player("Bob", mock(World.class), 5);
		tag(alice, "Bob");
		verify(bob).sendMessage(said("Alice has tagged you!"));
		// Alice gets exactly one message, so no distance line is sent across worlds.
		verify(alice).sendMessage(anyString());
		verify(bob.getWorld()).spawnEntity(bob.getLocation(), EntityType.FIREWORK);
	}
}
