#morpho
# Sample data in the format of the morphology stand-in (stubs/java/com/evrivo/morphology/jni/Native.java).
#language=germ
#description=Sample German word forms
Apfel	Apfels	Äpfel	Äpfeln
Baum	Baumes	Baums	Bäume	Bäumen
Blume	Blumen
Buch	Buches	Buchs	Bücher	Büchern
Freund	Freundes	Freunde	Freunden
Freundin	Freundinnen
gehen	gehe	gehst	geht	ging	gingst	gingen	gingt	gegangen	gehend
groß	große	großer	großes	großen	größer	größte	am größten
gut	gute	guter	gutes	guten	besser	beste	am besten
Haus	Hauses	Häuser	Häusern	Hause
Hund	Hundes	Hunde	Hunden
Katze	Katzen
Kind	Kindes	Kinder	Kindern
klein	kleine	kleiner	kleines	kleinen	kleinste
lesen	lese	liest	lest	las	lasen	gelesen	lesend
Mutter	Mütter	Müttern
Nacht	Nächte	Nächten
Schule	Schulen
Stadt	Städte	Städten
Straße	Straßen
Tag	Tages	Tage	Tagen
Tisch	Tisches	Tische	Tischen
Vater	Vaters	Väter	Vätern
Zug	Zuges	Züge	Zügen
Brot	Brote	Broten	Brotes
# "liebe" is a form of two base forms (the base-form chooser of TranslateStrActivity)
lieb	liebe	lieber	liebes	lieben	liebem	liebste	am liebsten
lieben	liebe	liebst	liebt	liebte	liebten	geliebt	liebend
#end
