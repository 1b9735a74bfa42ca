#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=German-French Dictionary
#brand=Sample Vendor
#description=Sample German-French dictionary with French-German part.
#version=1.0
#list=germ fren German-French
Apfel	pomme	ex=Ein Apfel am Tag. – Une pomme par jour.
Baum	arbre
Brot	pain
Buch	livre	see=lesen
Fenster	fenêtre
Freund	ami	see=Freundin
Freundin	amie	see=Freund
gehen	aller
gut	bon; bien
Haus	maison	ex=zu Hause – à la maison
Hund	chien	see=Katze
Katze	chat	see=Hund
Kind	enfant
lesen	lire	see=Buch
lieb	gentil
Liebe	amour
lieben	aimer
Milch	lait
Mutter	mère	see=Vater
Nacht	nuit	see=Tag
Schule	école
Straße	rue
Tag	jour	see=Nacht
Tisch	table
Vater	père	see=Mutter
Wasser	eau
Zeit	temps
Zug	train
#list=fren germ French-German
aller	gehen
ami	Freund	see=amie
amie	Freundin	see=ami
arbre	Baum
chat	Katze	see=chien
chien	Hund	see=chat
eau	Wasser
école	Schule
enfant	Kind
fenêtre	Fenster
jour	Tag	see=nuit
lait	Milch
lire	lesen	see=livre
livre	Buch	see=lire
maison	Haus	ex=à la maison – zu Hause
mère	Mutter	see=père
nuit	Nacht	see=jour
pain	Brot
père	Vater	see=mère
pomme	Apfel
rue	Straße
table	Tisch
temps	Zeit; Wetter
train	Zug
#fulltext=germ fren Full text
#end
