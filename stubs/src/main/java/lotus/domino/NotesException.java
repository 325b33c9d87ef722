package lotus.domino;

/**
 * Stand-in for the Domino Java API's NotesException, which the Domino host provides.
 */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;
}
