/*
 * Robolectric test that runs DatabaseHandler's allergy and vaccine methods in one pass: add,
 * count, look up by name and ID, list, update and delete.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseHandler's allergy and vaccine records. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void allergiesAndVaccinesAreAddedFoundUpdatedAndDeleted() {
        // The application context gives the handler a database that starts empty for this test,
        // which the exact counts depend on.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addAllergy("Penicillin", "Hives");
        db.addAllergy("Peanuts", "Anaphylaxis");
        db.addVaccine("Tetanus", "2021");

        assertEquals(2, db.getAllergyCount());
        Allergies peanuts = db.getAllergyByName("Peanuts");
        assertEquals("Anaphylaxis", db.getAllergy(peanuts.getID()).getDesc());
        // The item that was added first is at index 0 of the full list.
        assertEquals("Penicillin", db.getAllAllergies().get(0).getName());
        // A name with no record gives null, not an empty object.
        assertNull(db.getAllergyByName("Latex"));

        Vaccines tetanus = db.getVaccine(db.getVaccineByName("Tetanus").getID());
        tetanus.setDesc("2024 booster");
        // updateVaccine returns the number of rows changed, which is 1 for the single tetanus row.
        assertEquals(1, db.updateVaccine(tetanus));
        assertEquals("2024 booster", db.getAllVaccines().get(0).getDesc());

        db.deleteAllergy(peanuts);
        assertEquals(1, db.getAllergyCount());
        // After a delete, a lookup by the old ID gives null.
        assertNull(db.getAllergy(peanuts.getID()));
        db.deleteVaccine(tetanus);
        assertEquals(0, db.getVaccineCount());
        assertNull(db.getVaccine(tetanus.getID()));
    }
}
