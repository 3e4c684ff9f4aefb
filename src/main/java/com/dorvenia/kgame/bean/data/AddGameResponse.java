/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvenia.kgame.bean.data;

public class AddGameResponse {
}
