package com.lordeno.activity;

/**
 * Only the element type of the unused contact lists in the login screens.
 */
public class categorieModel {
}
