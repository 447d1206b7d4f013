package ralvobex.ui.command;

/**
 * A named command or message passed along the chain of command handlers: who sent it, its name
 * ("cmd-", "msg-", "mnu-" or "log-" prefixed) and an optional attached object.
 */
public class Command {
    private Object source;
    private String name;
    private Object attachment;

    public Command(Object source, String name, Object attachment) {
        this.source = source;
        this.name = name;
        this.attachment = attachment;
    }

    public String getActionCommand() {
        return name;
    }

    public Object getSource() {
        return source;
    }

    public Object getAttachedObject() {
        return attachment;
    }

    /**
     * @return whether this command has that name
     */
    public boolean equals(String name) {
        return this.name.equals(name);
    }

    public String toString() {
        return new StringBuffer("Command[").append(name).append(", source=")
            .append(source == null ? "null" : source.getClass().getName())
            .append(", attached=").append(attachment).append("]").toString();
    }
}
