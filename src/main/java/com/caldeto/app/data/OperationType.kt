/*
 * Converters stores these by name, so renaming a constant stops rows already saved under the old
 * name from loading.
 */
package com.caldeto.app.data

enum class OperationType {
    CREATE_SPACE,
    UPDATE_SPACE,
    DELETE_SPACE,
    CREATE_PAGE,
    UPDATE_PAGE,
    DELETE_PAGE,
    UPLOAD_IMAGE,
    UPLOAD_ATTACHMENT,
    UPDATE_COMMENT,
    DELETE_COMMENT
}
