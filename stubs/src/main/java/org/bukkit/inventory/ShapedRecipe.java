// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.*;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String shape;
    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result; }
    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public void shape(String... rows) { shape = String.join("", rows); }
    public void setIngredient(char symbol, Material material) { ingredients.put(symbol, material); }
    /**
     * Not in Bukkit; needs a nine-symbol shape and matches only exact, unmirrored placement.
     */
    public boolean matches(Material[] grid) {
        for (int i = 0; i < 9; i++) if (grid[i] != ingredients.get(shape.charAt(i))) return false;
        return true;
    }
}
