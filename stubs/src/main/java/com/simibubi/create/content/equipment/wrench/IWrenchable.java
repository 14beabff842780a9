// Stand-in for Create's IWrenchable: marks a block the wrench can rotate or pick up (no wrench acts in the stand-in game).
package com.simibubi.create.content.equipment.wrench;

public interface IWrenchable {
}
