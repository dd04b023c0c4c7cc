/*
 * Unchecked exception that carries only a message and is visible only within its own package.
 */
package com.ixtaro.tennis.utils.cockroach;

final class QuitCockroachException extends RuntimeException {

    public QuitCockroachException(String message) {
        super(message);
    }
}
