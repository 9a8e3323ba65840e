/*
 * Defines the contract for a state machine built from ControlState objects, with two shared
 * states: START, which throws on any command, and END, which accepts any command and returns null.
 */
package gardarel.stateside.noandr;

public interface Machine {

	public final ControlState START = new ControlState() {

		@Override
		public final Object onCommand(Object command, CommandExecution execution) {
			throw new IllegalArgumentException("START cannot receive any command");
		}

		@Override
		public final String toString() { return "START"; }
};
public final ControlState END = new ControlState() {
		
		@Override
		public final Object onCommand(Object command, CommandExecution execution) {
			// Returns null instead of throwing, so commands sent after END are ignored without
			// error.
			return null;
		}

		@Override
		public final String toString() { return "END"; }
	};

	public abstract <T extends ControlState> T managed(T state);

	// TODO : what if forbidden state
	public abstract <T extends ControlState> T managed(Class<T> superStateClass);

	public abstract ControlState getCurrentState();
	
	// TODO private ?
	public abstract boolean isDifferentState(ControlState expectedState);

}
