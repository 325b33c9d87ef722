package lotus.domino;

/**
 * Stand-in for the Domino Java API's Base, which the Domino host provides.
 */
public interface Base {
	public void recycle() throws NotesException;
}
