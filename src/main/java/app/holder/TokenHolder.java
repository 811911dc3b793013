/*
 * Mutable holder that carries one token string through its public field.
 */
package app.holder;

public class TokenHolder {
    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
