package com.eltevel.service.favourite;

public class FavouriteVedioManager {
}
