#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=German sounds
#brand=Sample Vendor
#description=Sample German sound base.
#version=1.0
#list=germ germ German sounds
Apfel	apple	sound=1
Baum	tree	sound=2
Blume	flower	sound=3
Brot	bread	sound=4
Buch	book	sound=5
Fenster	window	sound=6
Freund	friend	sound=7
gehen	to go; to walk	sound=8
groß	big; tall	sound=9
gut	good; well	sound=10
Haus	house; home	sound=11
Hund	dog	sound=12
Katze	cat	sound=13
Kind	child	sound=14
klein	small; little	sound=15
lesen	to read	sound=16
Milch	milk	sound=17
Mutter	mother	sound=18
Nacht	night	sound=19
schnell	fast; quick	sound=20
Schule	school	sound=21
Stadt	town; city	sound=22
Straße	street; road	sound=23
Tag	day	sound=0
Tisch	table	sound=24
Vater	father	sound=25
Wasser	water	sound=26
Zeit	time	sound=27
Zug	train	sound=28
#end
