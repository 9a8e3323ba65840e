package gardarel.stateside.noandr;

/** What a state sees while it handles a command: the system and the way to the next state. */
public interface CommandExecution {
	ControlSystem getSystem();

	/** Makes the managed state of that class current and delivers the command to it (none when null). */
	void requestTransitionTo(Class<? extends ControlState> stateClass, Object command);
}
