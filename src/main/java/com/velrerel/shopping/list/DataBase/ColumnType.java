/*
 * Column kinds that the table classes attach to each declared TableColumn.
 */
package com.velrerel.shopping.list.DataBase;

enum ColumnType
{
    PrimaryKey,
    Integer,
    Real,
    Text
}
