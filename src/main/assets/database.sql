-- Seed database for the app: build with
--   sqlite3 src/main/assets/database.db3 < src/main/assets/database.sql
-- Column order follows the *Table.java classes in DataBase/ (several are read by position).
-- DBHelper copies the file as it is; the schema is never created in code.

PRAGMA user_version = 6;

BEGIN TRANSACTION;

CREATE TABLE Cultures (ID integer primary key autoincrement, Name text, Comment text, Flag integer, IsRemoved integer);
CREATE TABLE Currencies (ID integer primary key autoincrement, Symbol text, Format text, SortOrder integer, IsRemoved integer);
CREATE TABLE Products (ID integer primary key autoincrement, DepartmentID integer, MetricUnitID integer, ImperialUnitID integer, Name text, Comment text, Cultures integer, IsRemoved integer);
CREATE TABLE CustomProducts (ID integer primary key autoincrement, DepartmentID integer, MetricUnitID integer, ImperialUnitID integer, Name text, Comment text, ServerID text, CreateRev integer, LastRev integer, IsRemoved integer);
CREATE TABLE Departments (ID integer primary key autoincrement, Name text, Color integer, ParentID integer, DepOrder integer, IsRemoved integer);
CREATE TABLE CustomDepartments (ID integer primary key autoincrement, Name text, Color integer, ParentID integer, DepOrder integer, ServerID text, CreateRev integer, LastRev integer, IsRemoved integer);
CREATE TABLE QuantityUnits (ID integer primary key autoincrement, ShortName text, FullName text, MeasureSystems integer, IsRemoved integer);
CREATE TABLE Lists (ID integer primary key autoincrement, Name text, IsRecycled integer, UpdateAt integer, ServerID text, CreateRev integer, LastRev integer, IsRemoved integer, ListIndex integer);
CREATE TABLE Elements (ID integer primary key autoincrement, ListID integer, ProductID integer, DepartmentID integer, QuantityUnitID integer, Price real, Comment text, Quantity real, IsBought integer, ServerID text, CreateRev integer, LastRev integer, IsRemoved integer);
CREATE TABLE Localization (ID integer primary key autoincrement, LocalizablePairID integer, CultureID integer, StringValue text, IntValue integer, ElementID integer, IsRemoved integer);
CREATE TABLE MeasureSystems (ID integer primary key autoincrement, Name text, Flag integer, IsRemoved integer);
CREATE TABLE ProductOverrides (ProductID integer primary key autoincrement, DepartmentID integer, QuantityUnitID integer, Price real, IsRemoved integer);

-- Culture 1 is the default and fallback. Flag is the bit tested against Products.Cultures.
INSERT INTO Cultures VALUES (1, 'en', 'English', 1, 0);

-- Flag is the bit tested against QuantityUnits.MeasureSystems (1 imperial, 2 metric, 3 both).
INSERT INTO MeasureSystems VALUES (1, 'Imperial', 1, 0);
INSERT INTO MeasureSystems VALUES (2, 'Metric', 2, 0);

-- Format is passed to String.format with one double.
INSERT INTO Currencies VALUES (1, '$', '$%.2f', 1, 0);
INSERT INTO Currencies VALUES (2, '€', '%.2f €', 2, 0);
INSERT INTO Currencies VALUES (3, '£', '£%.2f', 3, 0);

-- Color is a plain RGB int (alpha added in code). ID 1 is the uncategorised one, DepOrder 999.
INSERT INTO Departments VALUES (1, 'Uncategorised', 0x888888, 0, 999, 0);
INSERT INTO Departments VALUES (2, 'Fruit and vegetables', 0x4CAF50, 0, 1, 0);
INSERT INTO Departments VALUES (3, 'Dairy and eggs', 0xFBC02D, 0, 2, 0);
INSERT INTO Departments VALUES (4, 'Meat and fish', 0xE53935, 0, 3, 0);
INSERT INTO Departments VALUES (5, 'Bakery', 0x8D6E63, 0, 4, 0);
INSERT INTO Departments VALUES (6, 'Drinks', 0x1E88E5, 0, 5, 0);
INSERT INTO Departments VALUES (7, 'Frozen food', 0x00ACC1, 0, 6, 0);
INSERT INTO Departments VALUES (8, 'Household', 0x8E24AA, 0, 7, 0);

-- ID 6 (piece, both systems) is the default unit of the add-product screen.
INSERT INTO QuantityUnits VALUES (1, 'lb', 'pound', 1, 0);
INSERT INTO QuantityUnits VALUES (2, 'oz', 'ounce', 1, 0);
INSERT INTO QuantityUnits VALUES (3, 'gal', 'gallon', 1, 0);
INSERT INTO QuantityUnits VALUES (4, 'fl oz', 'fluid ounce', 1, 0);
INSERT INTO QuantityUnits VALUES (5, 'pack', 'pack', 3, 0);
INSERT INTO QuantityUnits VALUES (6, 'pc', 'piece', 3, 0);
INSERT INTO QuantityUnits VALUES (7, 'kg', 'kilogram', 2, 0);
INSERT INTO QuantityUnits VALUES (8, 'g', 'gram', 2, 0);
INSERT INTO QuantityUnits VALUES (9, 'l', 'litre', 2, 0);
INSERT INTO QuantityUnits VALUES (10, 'ml', 'millilitre', 2, 0);
INSERT INTO QuantityUnits VALUES (11, 'doz', 'dozen', 3, 0);

-- (ID, DepartmentID, MetricUnitID, ImperialUnitID, Name, Comment, Cultures, IsRemoved)
INSERT INTO Products VALUES (1, 2, 7, 1, 'Apples', '', 1, 0);
INSERT INTO Products VALUES (2, 2, 7, 1, 'Bananas', '', 1, 0);
INSERT INTO Products VALUES (3, 2, 7, 1, 'Oranges', '', 1, 0);
INSERT INTO Products VALUES (4, 2, 7, 1, 'Potatoes', '', 1, 0);
INSERT INTO Products VALUES (5, 2, 7, 1, 'Tomatoes', '', 1, 0);
INSERT INTO Products VALUES (6, 2, 7, 1, 'Carrots', '', 1, 0);
INSERT INTO Products VALUES (7, 2, 7, 1, 'Onions', '', 1, 0);
INSERT INTO Products VALUES (8, 2, 6, 6, 'Lettuce', '', 1, 0);
INSERT INTO Products VALUES (9, 3, 9, 3, 'Milk', '', 1, 0);
INSERT INTO Products VALUES (10, 3, 5, 5, 'Butter', '', 1, 0);
INSERT INTO Products VALUES (11, 3, 8, 2, 'Cheese', '', 1, 0);
INSERT INTO Products VALUES (12, 3, 6, 6, 'Yogurt', '', 1, 0);
INSERT INTO Products VALUES (13, 3, 11, 11, 'Eggs', '', 1, 0);
INSERT INTO Products VALUES (14, 3, 10, 4, 'Cream', '', 1, 0);
INSERT INTO Products VALUES (15, 4, 7, 1, 'Chicken', '', 1, 0);
INSERT INTO Products VALUES (16, 4, 7, 1, 'Beef', '', 1, 0);
INSERT INTO Products VALUES (17, 4, 7, 1, 'Fish', '', 1, 0);
INSERT INTO Products VALUES (18, 4, 5, 5, 'Sausages', '', 1, 0);
INSERT INTO Products VALUES (19, 4, 8, 2, 'Ham', '', 1, 0);
INSERT INTO Products VALUES (20, 5, 6, 6, 'Bread', '', 1, 0);
INSERT INTO Products VALUES (21, 5, 5, 5, 'Rolls', '', 1, 0);
INSERT INTO Products VALUES (22, 5, 7, 1, 'Flour', '', 1, 0);
INSERT INTO Products VALUES (23, 6, 9, 3, 'Water', '', 1, 0);
INSERT INTO Products VALUES (24, 6, 9, 3, 'Orange juice', '', 1, 0);
INSERT INTO Products VALUES (25, 6, 8, 2, 'Coffee', '', 1, 0);
INSERT INTO Products VALUES (26, 6, 5, 5, 'Tea', '', 1, 0);
INSERT INTO Products VALUES (27, 7, 6, 6, 'Ice cream', '', 1, 0);
INSERT INTO Products VALUES (28, 7, 8, 2, 'Frozen peas', '', 1, 0);
INSERT INTO Products VALUES (29, 7, 6, 6, 'Frozen pizza', '', 1, 0);
INSERT INTO Products VALUES (30, 8, 5, 5, 'Toilet paper', '', 1, 0);
INSERT INTO Products VALUES (31, 8, 10, 4, 'Dish soap', '', 1, 0);
INSERT INTO Products VALUES (32, 8, 5, 5, 'Paper towels', '', 1, 0);
INSERT INTO Products VALUES (33, 1, 5, 5, 'Batteries', '', 1, 0);

-- Localization: (ID, LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved).
-- Pairs: 1 department name, 2 unit full name, 3 unit short name, 4 product name,
-- 5 measure-system name. Pairs 1 and 5 must exist for every culture. Made from the rows above.
INSERT INTO Localization (LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved)
    SELECT 1, 1, Name, 0, ID, 0 FROM Departments ORDER BY ID;
INSERT INTO Localization (LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved)
    SELECT 2, 1, FullName, 0, ID, 0 FROM QuantityUnits ORDER BY ID;
INSERT INTO Localization (LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved)
    SELECT 3, 1, ShortName, 0, ID, 0 FROM QuantityUnits ORDER BY ID;
INSERT INTO Localization (LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved)
    SELECT 4, 1, Name, 0, ID, 0 FROM Products ORDER BY ID;
INSERT INTO Localization (LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved)
    SELECT 5, 1, Name, 0, ID, 0 FROM MeasureSystems ORDER BY ID;

COMMIT;
