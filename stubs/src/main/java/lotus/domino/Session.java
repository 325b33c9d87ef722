package lotus.domino;

/**
 * Stand-in for the Domino Java API's Session, which the Domino host provides.
 */
public interface Session extends Base {
	public String getEffectiveUserName() throws NotesException;
}
