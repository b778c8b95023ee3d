-- The recipe database, created on first use. food_type is vegan, veg (vegetarian) or nonveg,
-- and visible is set by the food preference.
CREATE TABLE app_info (title TEXT NOT NULL);
INSERT INTO app_info VALUES ('vegetarian recipes');

CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT NOT NULL, recipe_count INTEGER NOT NULL DEFAULT 0);
INSERT INTO category (id, name) VALUES (1, 'Breakfast'), (2, 'Main course'), (3, 'Salad'), (4, 'Dessert');

CREATE TABLE recipe (id INTEGER PRIMARY KEY, title TEXT NOT NULL, food_type TEXT NOT NULL,
    category_id INTEGER REFERENCES category (id), image_name TEXT, visible INTEGER NOT NULL DEFAULT 1);
INSERT INTO recipe (id, title, food_type, category_id, image_name) VALUES
    (1, 'Chickpea curry', 'vegan', 2, 'chickpea_curry.jpg'),
    (2, 'Lentil soup', 'vegan', 2, 'lentil_soup.jpg'),
    (3, 'Avocado toast', 'vegan', 1, 'avocado_toast.jpg'),
    (4, 'Paneer tikka', 'veg', 2, 'paneer_tikka.jpg'),
    (5, 'Greek salad', 'veg', 3, 'greek_salad.jpg'),
    (6, 'Pancakes', 'veg', 1, 'pancakes.jpg'),
    (7, 'Quinoa salad', 'vegan', 3, 'quinoa_salad.jpg'),
    (8, 'Mango sorbet', 'vegan', 4, 'mango_sorbet.jpg'),
    (9, 'Spinach omelette', 'nonveg', 1, 'spinach_omelette.jpg'),
    (10, 'Egg fried rice', 'nonveg', 2, 'egg_fried_rice.jpg'),
    (11, 'Chocolate brownie', 'veg', 4, 'chocolate_brownie.jpg'),
    (12, 'Peanut noodles', 'vegan', 2, 'peanut_noodles.jpg');
UPDATE category SET recipe_count = (SELECT COUNT(*) FROM recipe WHERE recipe.category_id = category.id);

CREATE TABLE recipe_ingredient (recipe_id INTEGER NOT NULL REFERENCES recipe (id), name TEXT NOT NULL);
INSERT INTO recipe_ingredient VALUES
    (1, 'chickpeas'), (1, 'tomato'), (1, 'onion'), (1, 'garlic'), (1, 'coconut milk'),
    (2, 'lentils'), (2, 'carrot'), (2, 'onion'), (2, 'garlic'),
    (3, 'bread'), (3, 'avocado'), (3, 'lemon'),
    (4, 'paneer'), (4, 'yogurt'), (4, 'bell pepper'), (4, 'onion'),
    (5, 'tomato'), (5, 'cucumber'), (5, 'feta'), (5, 'olives'), (5, 'onion'),
    (6, 'flour'), (6, 'milk'), (6, 'butter'), (6, 'sugar'),
    (7, 'quinoa'), (7, 'cucumber'), (7, 'tomato'), (7, 'lemon'),
    (8, 'mango'), (8, 'sugar'), (8, 'lemon'),
    (9, 'egg'), (9, 'spinach'), (9, 'onion'), (9, 'cheese'),
    (10, 'rice'), (10, 'egg'), (10, 'carrot'), (10, 'peas'), (10, 'soy sauce'),
    (11, 'flour'), (11, 'cocoa'), (11, 'butter'), (11, 'sugar'), (11, 'walnuts'),
    (12, 'noodles'), (12, 'peanut butter'), (12, 'garlic'), (12, 'soy sauce');

-- One row per diet and language
CREATE TABLE type_of_diet (id INTEGER PRIMARY KEY, type_of_diet_id TEXT NOT NULL, language TEXT NOT NULL,
    name TEXT NOT NULL);
INSERT INTO type_of_diet VALUES
    (1, 'gluten_free', 'en', 'Gluten free'),
    (2, 'dairy_free', 'en', 'Dairy free'),
    (3, 'high_protein', 'en', 'High protein'),
    (4, 'low_carb', 'en', 'Low carb'),
    (5, 'nut_free', 'en', 'Nut free');

CREATE TABLE recipe_type_of_diet (recipe_id INTEGER NOT NULL REFERENCES recipe (id), type_of_diet_id TEXT NOT NULL);
INSERT INTO recipe_type_of_diet VALUES
    (1, 'gluten_free'), (1, 'dairy_free'), (1, 'high_protein'),
    (2, 'gluten_free'), (2, 'dairy_free'), (2, 'high_protein'),
    (3, 'dairy_free'),
    (4, 'gluten_free'), (4, 'high_protein'), (4, 'low_carb'),
    (5, 'gluten_free'), (5, 'low_carb'),
    (6, 'nut_free'),
    (7, 'gluten_free'), (7, 'dairy_free'),
    (8, 'gluten_free'), (8, 'dairy_free'), (8, 'nut_free'),
    (9, 'gluten_free'), (9, 'low_carb'), (9, 'high_protein'),
    (10, 'dairy_free'),
    (12, 'dairy_free');
