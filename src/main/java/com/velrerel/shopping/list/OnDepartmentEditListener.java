/*
 * Callback for a department edit: done reports the department and whether it changed, and cancel
 * reports that the edit was abandoned.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.Department;

interface OnDepartmentEditListener
{
	void onDoneDepartmentEdited(Department department, boolean isDepartmentChanged);
	void onCancelDepartmentEdited();
}
