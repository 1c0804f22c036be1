/*
 * Checks APIHelper's callback contract through the App's shared instance. Each test passes a
 * Result that records the value or the error message and a done flag, blocks in await until a
 * callback has run, and then asserts on what came back. The tests cover login with a wrong and a
 * right password, advanced search filtering, paging of projects, and a refused request reaching
 * onFailure.
 */
package com.selrarex.app;

import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.ProjectDTO;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.PropertyDTO;
import com.selrarex.app.dtos.UserDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** APIHelper against the stand-in: the rules the jobs rest on. */
public class APIHelperTest extends AppTestCase {

    /** Holds what a request handed to its callback. */
    static class Result<T> implements APIHelper.OnRequestComplete<T> {
        T value;
        String error;
        /**
         * Each callback sets done after it fills value or error, so await returns only once one of
         * them holds the answer.
         */
        boolean done;

        @Override
        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void onFailure(APIResponse.Error error) {
            this.error = error.getMessage();
            done = true;
        }

        Result<T> await() throws Exception {
            // Returns itself so a test can read a field straight after waiting, as in
            // wrong.await().error.
            waitFor(() -> done);
            return this;
        }
    }

    private APIHelper api() {
        return ((App) RuntimeEnvironment.getApplication()).getAPIHelper();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        Result<UserDTO> wrong = new Result<>();
        // A wrong password must give the error message and no user. A right one must give a user
        // with that email and a non-empty token.
        api().login("ravi.mehta@example.com", "nope", wrong);
        assertEquals("Incorrect email or password", wrong.await().error);
        assertNull(wrong.value);

        Result<UserDTO> right = new Result<>();
        api().login("ravi.mehta@example.com", "Realtor@123", right);
        assertEquals("ravi.mehta@example.com", right.await().value.getEmail());
        assertTrue(right.value.getToken() != null && !right.value.getToken().isEmpty());
    }

    @Test
    public void advancedSearchReturnsOnlyMatchingRows() throws Exception {
        Result<PropertyDTO> found = new Result<>();
        // Every returned row must have property type 1 and deal type "sale", ignoring case, and
        // five rows match these arguments.
        api().getPropertiesByAdvanceSearch("", "1", "Sale", "", "10000000", "50000000", "", "", "", "", "", "", 0,
                "", "", "", "", found);
        found.await();
        assertEquals(5, (int) found.value.getTotalPropertiesFound());
        for (Property p : found.value.getProperties()) {
            assertEquals(1, p.getPropertyType());
            assertEquals("sale", p.getDealType().toLowerCase());
        }

        Result<PropertyDTO> none = new Result<>();
        // With these arguments nothing matches. The answer is still a success, with a total of 0
        // and an empty list rather than null.
        api().getPropertiesByAdvanceSearch("", "1", "Sale", "", "200000000", "", "", "", "", "", "", "", 0,
                "", "", "", "", none);
        assertEquals(0, (int) none.await().value.getTotalPropertiesFound());
        assertTrue(none.value.getProperties().isEmpty());
    }

    @Test
    public void projectsComeTenAPageFromPageZero() throws Exception {
        Result<ProjectDTO> first = new Result<>();
        // The next-to-last argument is the page, counted from 0. Page 0 holds 10 of the 12
        // projects and page 1 the other 2, so 10 + 2 = 12. Different first ids show that the pages
        // do not start on the same row.
        api().getProjects("1", "", "", "", "", "", "", "", 1, "", 0, first);
        Result<ProjectDTO> second = new Result<>();
        api().getProjects("1", "", "", "", "", "", "", "", 1, "", 1, second);
        assertEquals(10, first.await().value.getProjects().size());
        assertEquals(12, (int) first.value.getTotalProjectsFound());
        assertEquals(2, second.await().value.getProjects().size());
        assertTrue(!first.value.getProjects().get(0).getId().equals(second.value.getProjects().get(0).getId()));
    }

    @Test
    public void aRefusedRequestReachesOnFailureWithTheServersMessage() throws Exception {
        Result<String> refused = new Result<>();
        // Nothing in this test signs in, so the server refuses the request, and the message it
        // sends is what onFailure hands over through getMessage.
        api().changePassword("old", "new", refused);
        assertEquals("Please sign in again", refused.await().error);
    }
}
