package gardarel.stateside.noandr;

/** A state of a {@link Machine}: it handles the commands delivered to it while current. */
public interface ControlState {
	Object onCommand(Object command, CommandExecution execution);
}
