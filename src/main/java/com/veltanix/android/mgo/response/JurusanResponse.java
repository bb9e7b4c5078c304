package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Jurusan;

import java.util.List;

/**
 * jurusan.php: result is the list of routes from one branch.
 */
public class JurusanResponse extends TiketuxResponse<List<Jurusan>> {
}
