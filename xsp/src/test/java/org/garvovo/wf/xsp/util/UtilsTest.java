/*
 * Checks that Utils.recyler recycles its arguments in order and skips null ones.
 */
package org.garvovo.wf.xsp.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lotus.domino.Base;
import lotus.domino.NotesException;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void recylerSkipsNullsAndGoesOnPastAFailure() {
		final List<String> recycled = new ArrayList<String>();
		Base failing = () -> {
			throw new NotesException();
		};
		// The failing object sits between the other two, so "last" shows that recycling goes on
		// after a NotesException.
		Utils.recyler(() -> recycled.add("first"), null, failing, () -> recycled.add("last"));
		assertEquals(Arrays.asList("first", "last"), recycled);
	}

}
