/*
 * Looks up a user's clear-text password; callers treat null as an unknown user.
 */
package su.cynevex.justradius.service.handler.authentication;

public interface ClientPasswordProvider {

    public String getCleartextPassword(Object username);

}
