// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit.command;

public class Command {

	private final String name;
	private CommandExecutor executor;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the command for the sender; when the executor returns false, its usage is printed. */
	public void execute(CommandSender sender, String[] args) {
		if (!executor.onCommand(sender, this, name, args)) System.out.println("Usage: /" + name);
	}
}
