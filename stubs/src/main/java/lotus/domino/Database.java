package lotus.domino;

/**
 * Stand-in for the Domino Java API's Database, which the Domino host provides.
 */
public interface Database extends Base {
	public String getReplicaID() throws NotesException;
	public String getTitle() throws NotesException;
}
