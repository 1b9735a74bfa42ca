#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=German-English Dictionary
#brand=Sample Vendor
#description=Sample German-English dictionary with English-German part.
#version=1.0
#list=germ engl German-English
Apfel	apple	sound=1	tr=ˈapfl̩	ex=Ein Apfel am Tag. – An apple a day.
Baum	tree	sound=2	ex=Der Baum ist alt. – The tree is old.
Blume	flower	sound=3
Brot	bread	sound=4	ex=frisches Brot – fresh bread
Buch	book	sound=5	see=lesen
Fenster	window	sound=6
Freund	friend	sound=7	see=Freundin
Freundin	friend (female)	see=Freund
gehen	to go; to walk	sound=8	ex=Wir gehen nach Hause. – We are going home.
groß	big; tall	sound=9	see=klein
gut	good; well	sound=10
Haus	house; home	sound=11	tr=haʊ̯s	see=Stadt	ex=Das Haus ist groß. – The house is big.
Hund	dog	sound=12	see=Katze
Katze	cat	sound=13	see=Hund
Kind	child	sound=14
klein	small; little	sound=15	see=groß
lesen	to read	sound=16	see=Buch	ex=Sie liest ein Buch. – She is reading a book.
Milch	milk	sound=17
Mutter	mother	sound=18	see=Vater
Nacht	night	sound=19	see=Tag
schnell	fast; quick	sound=20
Schule	school	sound=21
Stadt	town; city	sound=22	see=Haus
Straße	street; road	sound=23
Tag	day	sound=0	see=Nacht	ex=Guten Tag! – Good day!
Tisch	table	sound=24
Vater	father	sound=25	see=Mutter
Wasser	water	sound=26
Zeit	time	sound=27
Zug	train	sound=28
Äpfelchen	little apple	see=Apfel
Übersetzung	translation
#list=engl germ English-German
apple	Apfel	see=pear	ex=an apple a day – ein Apfel am Tag
bird	Vogel
book	Buch	see=read
bread	Brot
cat	Katze	see=dog
child	Kind
city	Stadt
day	Tag	see=night
dog	Hund	see=cat	ex=The dog barks. – Der Hund bellt.
father	Vater	see=mother
flower	Blume
friend	Freund; Freundin
go	gehen	ex=Let's go! – Gehen wir!
good	gut
house	Haus	ex=a big house – ein großes Haus
milk	Milch
mother	Mutter	see=father
night	Nacht	see=day
pear	Birne	see=apple
read	lesen	see=book
school	Schule
small	klein
street	Straße
table	Tisch
time	Zeit
train	Zug
tree	Baum
water	Wasser
window	Fenster
#end
