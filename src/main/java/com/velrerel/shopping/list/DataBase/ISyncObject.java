/*
 * Lets sync code advance an object's revision through increaseRevision.
 */
package com.velrerel.shopping.list.DataBase;

interface ISyncObject {
    void increaseRevision();
}
