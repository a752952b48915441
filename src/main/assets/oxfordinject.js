// Placeholder: shows only the definition on the dictionary page (to be written).
