/*
 * Stand-in for the Badges library's com.github.arturogutierrez.BadgesNotSupportedException. A small
 * stand-in written from the app's calls: thrown when the home launcher cannot show a badge count.
 */
package com.github.arturogutierrez;

public class BadgesNotSupportedException extends Exception {

    BadgesNotSupportedException(String message) {
        super(message);
    }
}
